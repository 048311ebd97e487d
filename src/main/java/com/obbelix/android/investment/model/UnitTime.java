package com.obbelix.android.investment.model;

/**
 * Type of the models' date fields (tenderTime, publishTime, lastRepayDate) that the
 * constructors never fill and no screen reads; it has no content.
 */
public class UnitTime {
}
