/*
 * Implements the empty game-center interface and only stores the given debug flag.
 */
package com.evriren.game_center;

public class GameCenter_impl_google implements GameCenter_impl_base
{
    final boolean mDebug;

    public GameCenter_impl_google(boolean debug)
    {
        mDebug = debug;
    }
}
