package com.telvetor.midas.protocol.snmp;

/**
 * A variable binding: an oid and its value.
 */
public class varbind {

	private AsnObjectId name;

	private AsnObject value;

	public varbind(AsnObjectId oid, AsnObject val) {
		name = oid;
		value = val;
	}

	/**
	 * A binding with a NULL value, as requests carry.
	 */
	public varbind(AsnObjectId oid) {
		this(oid, new AsnNull());
	}

	public varbind(String oid, AsnObject val) {
		this(new AsnObjectId(oid), val);
	}

	public varbind(String oid) {
		this(new AsnObjectId(oid));
	}

	public varbind(varbind var) {
		this(var.name, var.value);
	}

	/**
	 * @param seq a received binding: the oid then the value
	 * @throws IllegalArgumentException if the sequence is not a binding
	 */
	public varbind(AsnSequence seq) {
		if (seq.getObjCount() != 2 || !(seq.getObj(0) instanceof AsnObjectId)) {
			throw new IllegalArgumentException("varbind(): not a variable binding");
		}
		name = (AsnObjectId) seq.getObj(0);
		value = seq.getObj(1);
	}

	public AsnObjectId getOid() {
		return name;
	}

	public AsnObject getValue() {
		return value;
	}

	AsnSequence toAsnSequence() {
		AsnSequence seq = new AsnSequence();
		seq.add(name);
		seq.add(value);
		return seq;
	}

	@Override
	public String toString() {
		return name + ": " + value;
	}
}
