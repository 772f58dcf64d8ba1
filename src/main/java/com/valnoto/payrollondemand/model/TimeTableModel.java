package com.valnoto.payrollondemand.model;

/**
 * Only the type of an unused list field in MonFragment.
 */
public class TimeTableModel {
}
