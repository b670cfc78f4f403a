package com.renvinor.app.loterias;

import annotations.JsonName;

public class LotteryDto {
    @JsonName("id")
    public int id;

    @JsonName("nombre")
    public String name;

    @JsonName("formato")
    public String format;

    @JsonName("estatus")
    public int status;

    @JsonName("pic")
    public String icon;

    @JsonName("o1")
    public String option1;

    @JsonName("o2")
    public String option2;

    @JsonName("o3")
    public String option3;

    @JsonName("o4")
    public String option4;

    @JsonName("o5")
    public String option5;

    @JsonName("o6")
    public String option6;

    @JsonName("o7")
    public String option7;

    @JsonName("c1")
    public String number1;

    @JsonName("c2")
    public String number2;

    @JsonName("c3")
    public String number3;

    @JsonName("c4")
    public String number4;

    @JsonName("c5")
    public String number5;

    @JsonName("c6")
    public String number6;

    @JsonName("c7")
    public String number7;

    @JsonName("jugadas")
    public String plays;
}
