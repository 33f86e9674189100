// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util;

public class ActionResult<T> {
    private final ActionResultType result;
    private final T object;

    public ActionResult(ActionResultType result, T object) {
        this.result = result;
        this.object = object;
    }

    public static <T> ActionResult<T> func_226248_a_(T object) {
        return new ActionResult<>(ActionResultType.SUCCESS, object);
    }

    public static <T> ActionResult<T> pass(T object) {
        return new ActionResult<>(ActionResultType.PASS, object);
    }

    public ActionResultType getResult() { return result; }
    public T getObject() { return object; }
}
