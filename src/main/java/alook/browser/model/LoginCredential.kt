package alook.browser.model

/**
 * A user name and password offered for a page, before it is saved as a Login.
 */
class LoginCredential(val url: String, val username: String, val password: String)
