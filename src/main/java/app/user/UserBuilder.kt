/*
 * Holds one mobile number, and build returns it, possibly null.
 */
package app.user

/** Builds the stored form of a signed-in account: its mobile number. */
class UserBuilder {
    private var mobile: String? = null

    fun setMobile(mobile: String?) = apply { this.mobile = mobile }

    fun build() = mobile
}
