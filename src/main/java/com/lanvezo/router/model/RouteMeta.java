/*
 * Pairs a route path with the class that serves it; the setters return this so calls chain, and
 * build is a short form of the two-argument constructor.
 */
package com.lanvezo.router.model;

/**
 * A route: the path and the class that serves it.
 */
public class RouteMeta {
    private String path;
    private Class<?> destination;

    /**
     * Leaves both fields null; Postcard uses this and then sets the path.
     */
    public RouteMeta() {
    }

    public RouteMeta(String path, Class<?> destination) {
        this.path = path;
        this.destination = destination;
    }

    public static RouteMeta build(String path, Class<?> destination) {
        return new RouteMeta(path, destination);
    }

    public String getPath() {
        return path;
    }

    public RouteMeta setPath(String path) {
        this.path = path;
        return this;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public RouteMeta setDestination(Class<?> destination) {
        this.destination = destination;
        return this;
    }

    @Override
    public String toString() {
        return "RouteMeta{path='" + path + "', destination=" + destination + '}';
    }
}
