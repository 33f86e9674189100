// Stand-in for GeckoLib 3 (not the real code): only what the whispers mod calls.
package software.bernie.geckolib3.core;

public enum PlayState {
    CONTINUE,
    STOP
}
