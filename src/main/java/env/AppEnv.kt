/*
 * Holds the server environment in one shared instance; setEnvironment takes only ONLINE, PREPARE
 * or TEST, so the is-checks always see one of the three.
 */
package env

/**
 * The server environment the app talks to: [ONLINE] (the default), [PREPARE] or [TEST].
 */
class AppEnv private constructor() {

    @Volatile
    private var environment: Int = ONLINE

    fun getEnvironment(): Int = environment

    fun setEnvironment(environment: Int) {
        // On any other value require throws IllegalArgumentException before the assignment, so
        // setEnvironment(5) leaves the previous environment in place.
        require(environment == ONLINE || environment == PREPARE || environment == TEST) {
            "unknown environment $environment"
        }
        this.environment = environment
    }

    fun isOnline(): Boolean = environment == ONLINE

    fun isPrepare(): Boolean = environment == PREPARE

    fun isTest(): Boolean = environment == TEST

    companion object {
        const val ONLINE = 0
        const val PREPARE = 1
        const val TEST = 2

        private val instance = AppEnv()

        @JvmStatic
        fun getInstance(): AppEnv = instance
    }
}
