/*
 * Holds one favorite entry. PoemDao matches stored rows on name, author, type and typeId, and also
 * saves cont.
 */
package app.jalmeto.com.poems.dao.model;

public class FavoriteItem {

	private String name;
	private String author;
	private String cont;

	/**
	 * type and typeId are written as the type and type_id columns and used together in the match.
	 */
	private int type;
	private int typeId;

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getType() {
		return type;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}


}
