/*
 * Lists the stored employee's Task rows as TaskName, TaskDetail and DueDate.
 */
package com.valnoto.payrollondemand;

public class TaskActivity extends ServiceListActivity {
    public TaskActivity() {
        super("Task", "EmployeeId", "EmployeeID", "TaskName", "TaskDetail", "DueDate");
    }
}
