/*
 * Plain holder for one battery care result: the lifespan values are fractional hours and the
 * counts are whole numbers.
 */
package vip.qufenqian.crayfish.entities.power;

/**
 * Battery care result: score, problems found, hours of life gained, and the running totals.
 */
public class BatteryHealth {
    public int score;
    public int problemCount;
    public float lifespan;
    public int totalHealthyCount;
    public float totalLifespan;
}
