/*
 * Byte codes that open the file server's replies, with status holding a text for each code at the
 * index equal to its value; for example, status[FILE_NOT_FOUND] is "file not found".
 */
package filetools;

public interface FSProtocol {

    public static final byte

	OK=0,

	INVALID_PASSWORD=1,
	IO_FAILURE=2,
	FILE_NOT_FOUND=3,
	INVALID_REQUEST=4,
	FILE_SIZE=5,
	LENGTH=6,
	STATUS=7,
	INVALID_STATUS=8,
	INVALID_FILENAME=9,
	INTERRUPTED=10;


	public static String [] status = {
		"ok",
		"invalid password",
		"io failure",
		"file not found",
		"invalid request",
		"file size",
		"length",
		"status",
		"invalid status",
		"invalid file name",
		"interrupted"
	};


}
