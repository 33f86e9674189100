// Stand-in host (not Minecraft or Forge): the one place that prints the player-visible output lines.
package standin;

public final class Out {
    private Out() {}

    public static synchronized void line(String text) {
        System.out.println(text);
        System.out.flush();
    }
}
