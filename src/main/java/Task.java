/**
 * Steps through a series of objects, advancing the loading bar for each, then runs garbage collection.
 */
public final class Task implements Runnable {
  /**
   * Calls preload on itself and then on four shared objects, so LoadingBar advances five steps
   * before garbage collection runs.
   */
  public void run() {
    this.preload(this);

    this.preload(MainMenu.getInstance());
    this.preload(MissionMenu.getInstance());
    this.preload(GameController.getInstance());
    this.preload(Cell.getTemplate());

    System.gc();
  }

  private void preload(Object object) {LoadingBar.advance();}
}
