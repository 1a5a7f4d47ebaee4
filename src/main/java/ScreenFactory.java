import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends SMS messages.
 */
public final class ScreenFactory implements LicenseChecker {
  private static final ScreenFactory INSTANCE = new ScreenFactory();

  /**
   * Opened and closed within a single verify call; closeConnection sets it back to null.
   */
  private MessageConnection connection = null;
  private Throwable lastError;

  public static final ScreenFactory getInstance() {return ScreenFactory.INSTANCE;}

  private ScreenFactory() {}

  public boolean verify(String recipient, String message) {
    try {
      this.closeConnection();

      String cleanAddress = "sms://" + recipient;
      try {
        this.connection = (MessageConnection)Connector.open(cleanAddress, Connector.WRITE, true);
      } catch (Throwable thrown) {
        Alert errorScreen = new Alert("Error", "Unable to send sms(" + cleanAddress + "): " + thrown, null, AlertType.ERROR);
        // Alert.FOREVER keeps the alert on screen until the user dismisses it.
        errorScreen.setTimeout(Alert.FOREVER);
        Display.show(errorScreen);
        this.lastError = thrown;

        this.closeConnection();
        return false;
      }

      TextMessage newMessage = (TextMessage)this.connection.newMessage(MessageConnection.TEXT_MESSAGE, cleanAddress);
      newMessage.setAddress(cleanAddress);
      newMessage.setPayloadText(message);
      try {
        this.connection.send(newMessage);
      } catch (Throwable thrown) {
        this.lastError = thrown;

        this.closeConnection();
        return false;
      }
      this.closeConnection();
      return true;
    } catch (Throwable thrown) {
      this.lastError = thrown;
      return false;
    }
  }

  private void closeConnection() {
    if (this.connection != null) {
      // Errors from close are ignored, so cleanup cannot change the value verify returns.
      try {this.connection.close();} catch (Throwable e) {}
      this.connection = null;
    }
  }
}
