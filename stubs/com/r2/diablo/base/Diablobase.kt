// Stand-in for the Diablobase SDK's entry object (not served by any registry).
package com.r2.diablo.base

/** Receiver of the Diablobase extension entries (app, links, webview, ...). */
object Diablobase

/** The initialized [DiablobaseApp]. */
val Diablobase.app: DiablobaseApp
    get() = DiablobaseApp.getInstance()
