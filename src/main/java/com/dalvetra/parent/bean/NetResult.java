/*
 * Holds only the status, error number and error message strings.
 */
package com.dalvetra.parent.bean;

public class NetResult {
    public String status;
    public String error_num;
    public String error_msg;

}
