package com.jaltavex.netwa.app;

/**
 * The application class the manifest names, after the AndroidAnnotations pattern; App has nothing
 * to inject, and getInstance is App's.
 */
public final class App_ extends App {
}
