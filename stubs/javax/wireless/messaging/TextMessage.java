/*
 * Stand-in for the phone's Wireless Messaging API (JSR 120), which no registry serves: only the
 * members the game calls. No SMS connection implements it here, so activation's SMS is refused.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
  void setPayloadText(String data);
}
