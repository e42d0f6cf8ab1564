/*
 * Presenter contract with a single method, start, and nothing else.
 */
package com.lorretia.zjz.base;

public interface BasePresenter {

    void start();
}
