package com.CyviTec.inquietos;

/**
 * Stand-in for an ad network's SDK, which is not rebuilt here; nothing creates one.
 */
public abstract class RewardAdNetwork extends ViewAdNetwork {
}
