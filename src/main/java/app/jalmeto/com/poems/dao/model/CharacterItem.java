/*
 * Holds one character record. The string fields and the two stroke counts match the Guhanzi
 * columns that PoemDao writes and reads. The selected flag and itemId are not among those columns.
 */
package app.jalmeto.com.poems.dao.model;

public class CharacterItem {

	private String hanzi;
	private String yinjie;
	private String bushou;
	private String bishun;
	private String shiyi;
	private int bushoubihuashu;
	private int zongbihuashu;
	/**
	 * A flag held only in memory, false on every new object, including objects PoemDao builds from
	 * stored rows.
	 */
	private boolean selected = false;
	/**
	 * Has no getter and is only read by toString. Rows read by PoemDao leave it at 0.
	 */
	private int itemId;

	public String getHanzi() {
		return hanzi;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setHanzi(String hanzi) {
		this.hanzi = hanzi;
	}
	public void setSelected(boolean selected){
		this.selected = selected;
	}

	public String getYinjie() {
		return yinjie;
	}

	public void setBushoubihuashu(int bushoubihuashu) {
		this.bushoubihuashu = bushoubihuashu;
	}

	public void setYinjie(String yinjie) {
		this.yinjie = yinjie;
	}

	public String getBushou() {
		return bushou;
	}

	public void setZongbihuashu(int zongbihuashu) {
		this.zongbihuashu = zongbihuashu;
	}

	public void setBushou(String bushou) {
		this.bushou = bushou;
	}

	public int getBushoubihuashu() {
		return bushoubihuashu;
	}

	public void setBishun(String bishun) {
		this.bishun = bishun;
	}

	public int getZongbihuashu() {
		return zongbihuashu;
	}

	public void setShiyi(String shiyi) {
		this.shiyi = shiyi;
	}

	public String getBishun() {
		return bishun;
	}

	public String getShiyi() {
		return shiyi;
	}

	@Override
	public String toString() {
		// Prints one "label: value" pair per line, with the id first.
		return "id: " + itemId + "\n" + "hanzi: " + hanzi + "\n" + "yinjie: " + yinjie + "\n" + "bushou: " + bushou + "\n"
				+ "bushoubihuashu: " + bushoubihuashu + "\n" + "zongbihuashu: " + zongbihuashu + "\n" + "bishun: " + bishun + "\n"
				+ "shiyi: " + shiyi;
	}

	public boolean isSelected(){
		return selected;
	}
}
