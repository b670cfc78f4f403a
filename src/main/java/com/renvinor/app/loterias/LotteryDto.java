/*
 * Gson target for one lottery record: each field is filled from the JSON key in its annotation.
 * LotteryRegistry.load then copies it field by field into a Lottery.
 */
package com.renvinor.app.loterias;

import com.google.gson.annotations.SerializedName;

public class LotteryDto {
    @SerializedName("id")
    public int id;

    @SerializedName("nombre")
    public String name;

    @SerializedName("formato")
    public String format;

    @SerializedName("estatus")
    public int status;

    @SerializedName("pic")
    public String icon;

    /**
     * o1–o7 become option1–option7, which isOpenNow reads as each weekday's opening time.
     */
    @SerializedName("o1")
    public String option1;

    @SerializedName("o2")
    public String option2;

    @SerializedName("o3")
    public String option3;

    @SerializedName("o4")
    public String option4;

    @SerializedName("o5")
    public String option5;

    @SerializedName("o6")
    public String option6;

    @SerializedName("o7")
    public String option7;

    /**
     * c1–c7 become number1–number7, selected per weekday by Lottery.currentNumber.
     */
    @SerializedName("c1")
    public String number1;

    @SerializedName("c2")
    public String number2;

    @SerializedName("c3")
    public String number3;

    @SerializedName("c4")
    public String number4;

    @SerializedName("c5")
    public String number5;

    @SerializedName("c6")
    public String number6;

    @SerializedName("c7")
    public String number7;

    /**
     * A JSON string of combinations, parsed later by Lottery.parseCombinations.
     */
    @SerializedName("jugadas")
    public String plays;
}
