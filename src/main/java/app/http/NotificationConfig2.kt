package app.http

object NotificationConfig2 {
  /**
   * Channel ids identify a channel; a changed value counts as another channel.
   */
  val channelId = "com.arisu.notification"
}
