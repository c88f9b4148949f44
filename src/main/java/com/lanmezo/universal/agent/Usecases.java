/*
 * Wraps a Usecase list that may be null; the constructor stores the given reference and does not
 * copy it.
 */
package com.lanmezo.universal.agent;

import java.util.List;

/**
 * Bus event: the agent's usecases were stored (null when none).
 */
public class Usecases {

    public final List<Usecase> usecases;

    public Usecases(List<Usecase> usecases) {
        this.usecases = usecases;
    }
}
