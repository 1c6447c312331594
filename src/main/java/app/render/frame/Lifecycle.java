/*
 * Declares two callbacks, start and stop, that take no arguments and return nothing.
 */
package app.render.frame;

/**
 * Lifecycle callbacks
 */
public interface Lifecycle {

  void start();

  void stop();

}
