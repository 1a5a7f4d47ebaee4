/**
 * Steps through a series of objects, advancing the loading bar for each, then runs garbage collection.
 */
public final class Task implements Runnable {
  /**
   * Calls cleanup on itself and then on four shared objects, so LoadingBar advances five steps
   * before garbage collection runs.
   */
  public void run() {
    this.cleanup(this);

    this.cleanup(MainMenu.getInstance());
    this.cleanup(MissionMenu.getInstance());
    this.cleanup(GameController.getInstance());
    this.cleanup(Cell.getTemplate());

    System.gc();
  }

  private void cleanup(Object object) {LoadingBar.advance();}
}
