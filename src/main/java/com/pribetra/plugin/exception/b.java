package com.pribetra.plugin.exception;

// Thrown when an identity source (or every one of them) has no identity to give.
public class b extends Exception {

    /**
     * Carries no message or cause. The type alone signals that no identity was found.
     */
    private static final long serialVersionUID = 1L;
}
