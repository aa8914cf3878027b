/*
 * An empty interface; AMTActivity keeps the subclass's implementation of it.
 */
package com.evriren.game_center;

public interface GameCenter_impl_base
{
}
