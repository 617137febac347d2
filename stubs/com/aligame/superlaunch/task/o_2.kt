// Stand-in for the AliGame SuperLaunch SDK's second launch task base, named as its callers name it (not served by any registry).
package com.aligame.superlaunch.task

/**
 * The other base form of a launch task; it behaves as [LaunchTask].
 */
@Suppress("ClassName")
abstract class o_2(id: String) : LaunchTask(id)
