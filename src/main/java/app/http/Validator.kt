/*
 * Keeps the form regexes in one place. PasswordChecker, a single shared instance, applies the
 * password regex.
 */
package app.http

/** Patterns of the sign-up and password forms. */
object Validator {
    private val email = Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
    /**
     * An optional plus, then 5 to 15 digits.
     */
    private val mobile = Regex("\\+?[0-9]{5,15}")
    private val password = Regex(".{6,}")

    fun email() = email

    fun mobile() = mobile

    /** The one password rule: at least 6 characters. */
    fun password() = password
}

/** Checks a new password against [Validator.password]. */
class PasswordChecker private constructor() {
    /**
     * matches needs the whole input to fit, so "abc123" passes and "abc12" fails.
     */
    fun isValid(password: String) = Validator.password().matches(password)

    companion object {
        private val checker = PasswordChecker()

        fun instance() = checker
    }
}
