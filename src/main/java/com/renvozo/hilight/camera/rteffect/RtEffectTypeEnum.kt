/*
 * Defines the real-time effect types, each tied to an integer key, and turns a key back into its
 * type through obtain. Keys run from -1 (no effect) through 9 (filter); RT_EFFECT_NUM takes 10,
 * one past the filter key.
 */
package com.renvozo.hilight.camera.rteffect

/**
 * 具体滤镜效果对应的key
 */
enum class RtEffectTypeEnum(val key: Int) {
    /**
     * Key -1 is also what obtain returns for any key it does not list.
     */
    RT_EFFECT_NONE(-1),
    RT_EFFECT_BEAUTY(0),                                    //实时美颜
    RT_EFFECT_BRIGHT_EYE(1),                                        //亮眼
    RT_EFFECT_WHITE_TEETH(2),                                       //白牙
    RT_EFFECT_REMOVE_POUCH(3),                                      //眼袋
    RT_EFFECT_REAL_TIME_BLUR(4),                                    //模糊
    RT_EFFECT_HIGH_LIGHT(5),                                        //高光
    RT_EFFECT_SHARPEN(6),                                           //锐化
    RT_EFFECT_TONES(7),                                             //色调
    RT_EFFECT_LAUGHLINE(8),                                         //法令纹
    RT_EFFECT_FILTER(9),                                            //滤镜
    RT_EFFECT_NUM(10);
    companion object {
        /**
         * Lists each key by hand rather than searching values(), so a new constant must be added
         * here as well; an unlisted key such as 42 yields RT_EFFECT_NONE rather than throwing.
         */
        fun obtain(key: Int): RtEffectTypeEnum {
            return when (key) {
                -1 -> RT_EFFECT_NONE
                0 -> RT_EFFECT_BEAUTY
                1 -> RT_EFFECT_BRIGHT_EYE
                2 -> RT_EFFECT_WHITE_TEETH
                3 -> RT_EFFECT_REMOVE_POUCH
                4 -> RT_EFFECT_REAL_TIME_BLUR
                5 -> RT_EFFECT_HIGH_LIGHT
                6 -> RT_EFFECT_SHARPEN
                7 -> RT_EFFECT_TONES
                8 -> RT_EFFECT_LAUGHLINE
                9 -> RT_EFFECT_FILTER
                10 -> RT_EFFECT_NUM
                else -> RT_EFFECT_NONE
            }
        }
    }
}
