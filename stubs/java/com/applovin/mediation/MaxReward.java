/*
 * Stand-in for AppLovin MAX's reward: what the watched ad earns.
 */
package com.applovin.mediation;

public class MaxReward
{
}
