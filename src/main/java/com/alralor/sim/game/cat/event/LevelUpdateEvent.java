package com.alralor.sim.game.cat.event;

/**
 * Posted by LevelConfig.update when the server has more levels than the player has seen.
 */
public class LevelUpdateEvent {
}
