/*
 * Declares an empty BizConf class with no fields or methods.
 */
package com.selrora.approval.comm.conf.biz;

public class BizConf {


}
