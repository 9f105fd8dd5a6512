/*
 * Empty marker event for finished app preparation; it holds no data.
 */
package com.zalsanor.core.events;

public class FinishedPreparingApp {

    public FinishedPreparingApp(){

    }
}
