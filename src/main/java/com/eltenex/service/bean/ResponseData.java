/*
 * Generic reply envelope holding a status, a typed data payload and a number. isSuccess holds only
 * when status equals "suc".
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class ResponseData<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public String status;
    public T data;
    public int number;

    public boolean isSuccess() {
        return "suc".equals(status);
    }
}
