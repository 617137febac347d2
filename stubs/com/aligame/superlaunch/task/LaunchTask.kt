// Stand-in for the AliGame SuperLaunch SDK's launch task base (not served by any registry).
package com.aligame.superlaunch.task

import com.aligame.superlaunch.core.task.Task

/**
 * Base of the app's launch tasks: a task whose id is its name.
 */
abstract class LaunchTask(id: String) : Task<String, Void>(id)
