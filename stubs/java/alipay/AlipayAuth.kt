// Stand-in for Alipay's sign-in (account authorization): the user agrees in Alipay, which answers the app with a one-off auth code that the app's server exchanges for the Alipay user. Here each request is answered at once with a fresh code; whether it binds is the server's to decide.
package alipay

import java.util.UUID

object AlipayAuth {

    /** Asks Alipay to authorize the app; [onAuthCode] gets the one-off auth code. */
    fun authorize(onAuthCode: (String) -> Unit) {
        onAuthCode(UUID.randomUUID().toString().replace("-", ""))
    }
}
