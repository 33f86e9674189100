// Stand-in for Brigadier (not the real code): only what the whispers mod and the stand-in host call.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
