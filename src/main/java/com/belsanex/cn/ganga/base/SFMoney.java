/*
 * Immutable amount held in fen. multiply returns a new instance and leaves this one unchanged.
 */
package com.belsanex.cn.ganga.base;

import java.math.BigDecimal;

/**
 * 金额，内部以分为单位
 */
public class SFMoney {
	private static final BigDecimal FEN_PER_YUAN = new BigDecimal(100);
	private final BigDecimal fen;

	private SFMoney(BigDecimal fen) {
		this.fen = fen;
	}

	public static SFMoney createFromRMBFen(BigDecimal fen) {
		return new SFMoney(fen);
	}

	public SFMoney multiply(BigDecimal n) {
		return new SFMoney(fen.multiply(n));
	}

	/**
	 * Dividing by 100 always terminates, so BigDecimal needs no rounding mode here: 250 fen gives
	 * 2.5 yuan.
	 */
	public BigDecimal valueOfRMBYuan() {
		return fen.divide(FEN_PER_YUAN);
	}
}
