/*
 * Mutable holder for one int token, starting at 1, that several objects share by reference.
 */
package com.Ralvatro.matchthenumbers;

public class Semaphore {

    public int token = 1;

    public Semaphore(){}
}
