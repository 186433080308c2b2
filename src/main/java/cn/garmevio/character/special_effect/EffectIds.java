/*
 * Holds one integer effect id constant, 10003.
 */
package cn.garmevio.character.special_effect;

public class EffectIds {
    public static final int EFFECT_6 = 10003;
}
