/*
 * Immutable pair of int offsets whose length is end minus start, so (3, 7) has length 4; nothing
 * checks that end is at least start.
 */
package com.ca.g11n;

public class TextRange {

	private final int	m_start;
	private final int	m_end;
	

	TextRange(int start, int end) {
		m_start = start;
		m_end = end;
	}
	
	@Override
	public String toString() {
		return "(" + m_start + ", " + m_end + ")";
	}

	public int getStart() {
		return m_start;
	}

	public int getEnd() {
		return m_end;
	}


	public int getLength() {
		return m_end - m_start;
	}


}
