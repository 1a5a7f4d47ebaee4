/**
 * Receives a one-way result callback.
 */
public interface CommandHandler {
  /**
   * Called with the object that produced the result; nothing is returned to that sender.
   */
  public void onAction(Object sender);
}
