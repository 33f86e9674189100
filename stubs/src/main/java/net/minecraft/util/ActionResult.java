// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util;

/** What using an item did (the host reads only the result, so the stack is not kept). */
public class ActionResult<T> {
    private final ActionResultType result;

    public ActionResult(ActionResultType result) {
        this.result = result;
    }

    public static <T> ActionResult<T> func_226248_a_(T object) {
        return new ActionResult<>(ActionResultType.SUCCESS);
    }

    public static <T> ActionResult<T> pass(T object) {
        return new ActionResult<>(ActionResultType.PASS);
    }

    public ActionResultType getResult() { return result; }
}
