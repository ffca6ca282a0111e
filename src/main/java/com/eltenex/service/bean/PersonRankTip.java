/*
 * Serializable summary of a person's rank and sales, with counts of services, requirements,
 * questions and answers.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class PersonRankTip implements Serializable {

    public int rank;
    public int orderCount;
    public double soldMoney;

    public int serviceCount;
    public int requirementCount;
    public int questionCount;
    public int answerCount;
}
