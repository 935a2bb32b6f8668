package com.testin.agent.records;

/**
 * A named interaction, owned by the thread that set it (a refreshed one keeps its owner).
 * Its start time is in nanoseconds since the epoch, as RecordList times its trace records.
 */
public class Interaction {
	private final String name;
	private final String owner;
	private final long startTime;

	public Interaction(String name) {
		// The owner is the name of the creating thread.
		this(name, Thread.currentThread().getName());
	}

	public Interaction(String name, String owner) {
		this.name = name;
		this.owner = owner;
		// Milliseconds times 1,000,000 give nanoseconds at millisecond resolution, e.g. 1,500 ms
		// becomes 1,500,000,000 ns.
		this.startTime = System.currentTimeMillis() * 1000000L;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getOwner() {
		return owner;
	}

	public String getDetail() {
		return name;
	}
}
