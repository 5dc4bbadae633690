/*
 * Names the intent action that the account broadcast's sender and receiver share.
 */
package app.http

object BroadcastActions {
  /**
   * The action of the broadcast that carries the account, or a 401, to the home screens.
   */
  val notification = "com.arisu.notification"
}
