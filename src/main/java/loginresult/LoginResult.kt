package loginresult

/** The outcome of a sign-in attempt and the text shown for it. */
data class LoginResult(val isSuccess: Boolean, val message: String?)
