/*
 * Renders translated camera text onto a translucent overlay bitmap, and keeps a per-user history
 * of camera translations as files in the app's external Pictures directory. saveHistory moves the
 * captured image to a name built from the timestamp and user id. It then draws the overlay on an
 * io thread with drawTransBitmap, which lays out each block through
 * BlockCalculateResult.calculate, and writes the overlay beside a text file holding the serialized
 * CameraHistoryItem. loadCameraHistory walks the same directory, maps each original-image name
 * back to a timestamp and user, and reads the matching text file. One shared date format turns
 * timestamps into names and names back into timestamps, so every use of it is locked.
 */
package link.zhidou.free.talk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;

import io.reactivex.Single;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.BaseBean;
import link.zhidou.zdlibrary.file.FileUtils;

public class CameraHistoryUtil {

		/**
		 * Suffixes of the three files kept per history entry; when loading, only names ending in
		 * the original-image suffix are listed.
		 */
		private static final String CAMERA_ORIG_IMG_TAIL = "-o.jpeg";
		private static final String CAMERA_TRANS_IMG_TAIL = "-t.jpeg";
		private static final String CAMERA_TRANS_TXT_TAIL = "-t.txt";
		/**
		 * The pattern contains no '-', so splitting a file name on '-' in loadCameraHistory leaves
		 * the date as the first part.
		 */
		private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());

		/**
		 * When true, drawTransBitmap also outlines each block and its baselines in red.
		 */
		private static boolean debugDraw = false;
		/**
		 * Only drawTransBitmapOld uses this. It starts at two thirds of the height and drops one
		 * unit at a time until the text fits the width or the size reaches defaultSize;
		 * defaultSize is returned even if the text is still too wide. A start at or below
		 * defaultSize is returned unchanged. Example: height 30 starts at 20, and with defaultSize
		 * 15 it stops at 15 at the latest.
		 */
		private static int calculateTextSize(int width, int height, String text, int defaultSize)
		{
			int textSize = (int) (height * 2 / 3.0f);
			TextPaint textPaint = new TextPaint();
			while (textSize > defaultSize) {
				textPaint.setTextSize(textSize);
				if (textPaint.measureText(text) > width) {
					textSize--;
				} else {
					break;
				}
			}
			return textSize;
		}

		/**
		 * Draws a bitmap of the given size, filled with translucent black, with each translated
		 * line in white over its quadrilateral. Entry i of lineTransResults goes with entry i of
		 * linePositions, whose first four points are read as leftTop, rightTop, rightBottom,
		 * leftBottom.
		 */
		public static Bitmap drawTransBitmap(int width, int height, List<String> lineTransResults, List<List<Point>> linePositions) {
			Bitmap transBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(transBmp);

			canvas.drawColor(Color.parseColor("#AA000000"));
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.WHITE);

			// Entries beyond the shorter list are ignored. A position list that is null or has
			// fewer than four points leaves its text undrawn.
			for (int i = 0, count = Math.min(lineTransResults.size(), linePositions.size()); i < count; ++i) {

				List<Point> points = linePositions.get(i);
				if (points == null || points.size() < 4) {
					continue;
				}
				{
					Point leftTop = points.get(0);
					Point rightTop = points.get(1);
					Point rightBottom = points.get(2);
					Point leftBottom = points.get(3);

					BlockCalculateResult result = BlockCalculateResult.calculate(leftTop, rightTop, rightBottom, leftBottom, lineTransResults.get(i), 10);
					// Height-to-width ratio measured along the block's own edges. Example: 40 wide
					// and 200 tall gives 5, and with 3 filled lines the test 3 <= 5 triggers
					// reordering. When lineCount is 0 the first test already passes, so the
					// integer division after it never runs with a zero divisor.
					float rate = 1.0f * result.areaHeight / result.areaWidth;
					// a tall, narrow block is probably rotated: reorder the corners and lay out again
					if (rate > 2.0f && (result.lineCount <= rate || lineTransResults.get(i).length() / result.lineCount <= result.lineCount)) {
						// normalizePoints may start the corner list from another corner, so
						// calculate then measures width along the block's long side and runs
						// baselines along it.
						points = normalizePoints(points);
						leftTop = points.get(0);
						rightTop = points.get(1);
						rightBottom = points.get(2);
						leftBottom = points.get(3);
						result = BlockCalculateResult.calculate(leftTop, rightTop, rightBottom, leftBottom, lineTransResults.get(i), 10);
					}

					Paint paint = new Paint();
					if (debugDraw) {
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(3);
						paint.setColor(Color.RED);
						// The debug outline is axis-aligned, built from the x of leftTop and
						// rightTop and the y of leftTop and rightBottom, so it only approximates a
						// tilted block.
						canvas.drawRect(leftTop.x, leftTop.y, rightTop.x, rightBottom.y, paint);
					}
					textPaint.setTextSize(result.textSize);

					for (int j = 0; j < result.paths.length; ++j) {
						if (debugDraw) {
							canvas.drawLine(result.pathsStart[j].x, result.pathsStart[j].y, result.pathsEnd[j].x, result.pathsEnd[j].y, paint);
						}
						canvas.drawTextOnPath(result.lines[j], result.paths[j], 0, 0, textPaint);
					}
				}
			}
			return transBmp;
		}

		/**
		 * Layout of one text block, created by calculate. It holds, per line, a baseline path, its
		 * endpoints and a text slice, plus the text size shared by all lines, the measured block
		 * size and how many lines got text.
		 */
		public static class BlockCalculateResult {
			Path[] paths;
			Point[] pathsStart;
			Point[] pathsEnd;
			String[] lines;
			int lineCount;
			int areaWidth;
			int areaHeight;

			int textSize;

			private BlockCalculateResult() {

			}

			/**
			 * Tries prefixes from the whole text downward and returns the length of the first
			 * whose measured width, truncated to int, is within width. It returns 0 when the text
			 * is empty or its first character alone is too wide. Example: if six and five
			 * characters are too wide but four fit, it returns 4.
			 */
			public static int calculateLineTextCount(TextPaint textPaint, String text, int width) {
				int count = text.length();
				for (int i = count; i >= 1; i--) {
					if ((int) textPaint.measureText(text.substring(0, i)) <= width) {
						return i;
					}
				}
				return 0;
			}

			/**
			 * Picks the largest text size whose estimated line count fits the block's height. The
			 * size is not below defaultSize unless the starting size already is. It then cuts the
			 * text into lines and builds one baseline per line between the left and right edges.
			 */
			public static BlockCalculateResult calculate(Point leftTop, Point rightTop, Point rightBottom, Point leftBottom, String text, int defaultSize) {
				// p1 and p4 are the midpoints of the top and bottom edges, and p2 and p3 of the
				// left and right edges. Height and width are the distances between those pairs, so
				// a tilted block is measured along its own axes.
				Point p1 = new Point((leftTop.x + rightTop.x) / 2, (leftTop.y + rightTop.y) / 2);
				Point p2 = new Point((leftTop.x + leftBottom.x) / 2, (leftTop.y + leftBottom.y) / 2);
				Point p3 = new Point((rightTop.x + rightBottom.x) / 2, (rightTop.y + rightBottom.y) / 2);
				Point p4 = new Point((rightBottom.x + leftBottom.x) / 2, (rightBottom.y + leftBottom.y) / 2);

				int height = (int) Math.sqrt(Math.pow(Math.abs(p1.x - p4.x), 2) + Math.pow(Math.abs(p1.y - p4.y), 2));
				int width = (int) Math.sqrt(Math.pow(Math.abs(p2.x - p3.x), 2) + Math.pow(Math.abs(p2.y - p3.y), 2));

				BlockCalculateResult result = new BlockCalculateResult();

				// a twelfth of each side is kept as margin before the first line
				int VALID_STEP_1 = (int) ((leftBottom.x - leftTop.x) / 12f);
				int VALID_STEP_2 = (int) ((leftBottom.y - leftTop.y) / 12f);
				int VALID_STEP_3 = (int) ((rightBottom.x - rightTop.x) / 12f);
				int VALID_STEP_4 = (int) ((rightBottom.y - rightTop.y) / 12f);


				// Text may fill five sixths of the height; a block no wider than that starts at
				// half its width instead. Example: height 60 gives textHeight 50, and width 40
				// starts the search at 20.
				int textHeight = (int) (height * 5 / 6f);
				int textSize = textHeight;
				if (width <= textHeight) {
					int a = width / 2;
					textSize = a;
				}

				TextPaint textPaint = new TextPaint();
				while (textSize > defaultSize) {

					textPaint.setTextSize(textSize);
					float textWidth = textPaint.measureText(text);
					// Estimated line count, treating 1.3 times the text size of each line as
					// unusable. If width is not above that, the estimate is infinite, and textSize
					// times infinity cast to int is Integer.MAX_VALUE, so the size shrinks.
					// Example: textHeight 50, width 300, size 50 and text 400 wide give
					// ceil(400/235) = 2 lines; 100 exceeds 50, so 49 is tried next.
					double line = width > 1.3 * textSize ? Math.ceil(textWidth / (width - 1.3 * textSize)) : Double.POSITIVE_INFINITY;
					if ((int) (textSize * line) > textHeight) {
						textSize--;
					} else {
						break;
					}
				}

				float textCountWidth = textPaint.measureText(text);

				// The real line count divides by the full block width: text 450 wide in a block
				// 300 wide gives 2 lines. Empty text gives 0 lines and empty arrays.
				int drawLineCount = (int) Math.ceil(textCountWidth / (1.0f * width));

				result.lines = new String[drawLineCount];
				result.paths = new Path[drawLineCount];
				result.pathsStart = new Point[drawLineCount];
				result.pathsEnd = new Point[drawLineCount];
				result.textSize = textSize;
				result.areaWidth = width;
				result.areaHeight = height;


				int textOffset = 0;

				result.lineCount = 0;
				for (int i = 0; i < drawLineCount; ++i) {
					Path path = new Path();

					// Each baseline joins matching points on the left and right edges. Each point
					// sits at the centre of the i-th of drawLineCount equal slots in the middle
					// ten twelfths of its edge, so baselines follow the block's tilt. Example: a
					// left edge from y 0 to y 120 with 2 lines has margin 10 and slots of 50, so
					// baselines start at y 35 and 85.
					path.moveTo((int) (leftTop.x + VALID_STEP_1 + (leftBottom.x - leftTop.x) * (10 / 12f) / (1.0f * drawLineCount) * (i + 1 - 0.5f)),
						(int) (leftTop.y + VALID_STEP_2 + (leftBottom.y - leftTop.y) * (10 / 12f) / (1.0f * drawLineCount) * (i + 1 - 0.5f)));
					result.pathsStart[i] = new Point((int) (leftTop.x + VALID_STEP_1 + (leftBottom.x - leftTop.x) * (10 / 12f) / (1.0f * drawLineCount) * (i + 1 - 0.5f)),
						(int) (leftTop.y + VALID_STEP_2 + (leftBottom.y - leftTop.y) * (10 / 12f) / (1.0f * drawLineCount) * (i + 1 - 0.5f)));
					path.lineTo((int) (rightTop.x + VALID_STEP_3 + (rightBottom.x - rightTop.x) * (10 / 12f) / (1.0f * drawLineCount) * (i + 1 - 0.5f)),
						(int) (rightTop.y + VALID_STEP_4 + (rightBottom.y - rightTop.y) * (10 / 12f) / (1.0f * drawLineCount) * (i + 1 - 0.5f)));


					result.pathsEnd[i] = new Point((int) (rightTop.x + VALID_STEP_3 + (rightBottom.x - rightTop.x) * (10 / 12f) / (1.0f * drawLineCount) * (i + 1 - 0.5f)),
						(int) (rightTop.y + VALID_STEP_4 + (rightBottom.y - rightTop.y) * (10 / 12f) / (1.0f * drawLineCount) * (i + 1 - 0.5f)));


					result.paths[i] = path;
					// The last line takes all remaining text, even when it is wider than the
					// block; earlier lines take the longest prefix that fits.
					if (i == drawLineCount - 1) {
						result.lines[i] = textOffset < text.length() ? text.substring(textOffset) : "";
					} else {

						// If not even one character fits, the line is empty and textOffset stays
						// put, so that text moves on to the next line.
						int temp = calculateLineTextCount(textPaint, text.substring(textOffset), width);
						result.lines[i] = temp == 0 ? "" : text.substring(textOffset, textOffset + temp);
						textOffset += temp;
					}

					// Only non-empty lines are counted; drawTransBitmap uses this count to spot
					// rotated blocks.
					result.lineCount += TextUtils.isEmpty(result.lines[i]) ? 0 : 1;
				}
				return result;
			}
		}

		/**
		 * Single-line variant. It always reorders the corners, sizes the text with
		 * calculateTextSize using a floor of 15, and draws the whole translation along one
		 * baseline through the edge midpoints.
		 */
		public static Bitmap drawTransBitmapOld(int width, int height, List<String> lineTransResults, List<List<Point>> linePositions) {
			Bitmap transBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(transBmp);

			canvas.drawColor(Color.parseColor("#AA000000"));
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.WHITE);

			for (int i = 0, count = Math.min(lineTransResults.size(), linePositions.size()); i < count; ++i) {
				List<Point> points = linePositions.get(i);
				if (points == null || points.size() < 4) {
					continue;
				}
				points = normalizePoints(points);
				Point leftTop = points.get(0);
				Point rightTop = points.get(1);
				Point rightBottom = points.get(2);
				Point leftBottom = points.get(3);
				Point p1 = new Point((leftTop.x + rightTop.x) / 2, (leftTop.y + rightTop.y) / 2);
				Point p2 = new Point((leftTop.x + leftBottom.x) / 2, (leftTop.y + leftBottom.y) / 2);
				Point p3 = new Point((rightTop.x + rightBottom.x) / 2, (rightTop.y + rightBottom.y) / 2);
				Point p4 = new Point((rightBottom.x + leftBottom.x) / 2, (rightBottom.y + leftBottom.y) / 2);

				int h = (int) Math.sqrt(Math.pow(Math.abs(p1.x - p4.x), 2) + Math.pow(Math.abs(p1.y - p4.y), 2));
				int w = (int) Math.sqrt(Math.pow(Math.abs(p2.x - p3.x), 2) + Math.pow(Math.abs(p2.y - p3.y), 2));

				String text = lineTransResults.get(i);

				textPaint.setTextSize(calculateTextSize(w, h, text, 15));

				Path path = new Path();
				// The baseline starts at the left-edge midpoint p2 and ends at p3 when the text
				// fits. Example: p2 (0,50), p3 (100,50), w 100 and text 150 wide end it at
				// (150,50).
				path.moveTo(p2.x, p2.y);
				int textWidth = (int) textPaint.measureText(text);
				if (textWidth <= w) {
					path.lineTo(p3.x, p3.y);
				} else {
					// extend the baseline in the same direction until the whole text fits
					path.lineTo(p2.x + (p3.x - p2.x) * 1.0f / w * textWidth, p2.y + textWidth * ((p3.y - p2.y) * 1.0f / w));
				}
				canvas.drawTextOnPath(text, path, 0, 0, textPaint);
			}
			return transBmp;
		}

		/**
		 * Names look like year_month_day_hour_minute_second-userId. Because of second precision,
		 * two saves by one user within the same second share all three file names.
		 * SimpleDateFormat is not thread-safe, so the shared instance is locked here and in
		 * loadCameraHistory.
		 */
		public static String getCameraFileNamePrefix(long timestamp, int userId)
		{
			StringBuilder sb = new StringBuilder();
			synchronized (sdf) {
				sb.append(sdf.format(new Date(timestamp))).append("-").append(userId);
			}
			return sb.toString();
		}

		/**
		 * App-specific external Pictures directory; all history files and the temporary capture
		 * live here.
		 */
		private static File getCameraHistoryDirectory() {
			return MApp.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}

		public static File getCameraOrigImageFile(long timestamp, int userId) {
			return new File(getCameraHistoryDirectory(), getCameraFileNamePrefix(timestamp, userId) + CAMERA_ORIG_IMG_TAIL);
		}

		public static File getCameraTransImageFile(long timestamp, int userId) {
			return new File(getCameraHistoryDirectory(), getCameraFileNamePrefix(timestamp, userId) + CAMERA_TRANS_IMG_TAIL);
		}

		public static File getCameraTransTextFile(long timestamp, int userId) {
			return new File(getCameraHistoryDirectory(), getCameraFileNamePrefix(timestamp, userId) + CAMERA_TRANS_TXT_TAIL);
		}

		/**
		 * Written as an entry's text file and read back from it; timestamp and userId also rebuild
		 * the entry's three file names.
		 */
		public static class CameraHistoryItem extends BaseBean {
			public int userId;
			public long timestamp;
			public String origLang;
			public String transLang;
			public String result;
			public List<String> lines;
			public List<List<Point>> linePositions;
			public String transResult;
			public List<String> lineTransResults;

			/**
			 * Locates the three files only by timestamp and userId.
			 */
			public void delete() {
				FileUtils.safeDelete(getCameraOrigImageFile(timestamp, userId));
				FileUtils.safeDelete(getCameraTransImageFile(timestamp, userId));
				FileUtils.safeDelete(getCameraTransTextFile(timestamp, userId));
			}
		}

		/**
		 * This fixed name lacks the original-image suffix, so loadCameraHistory never lists it.
		 */
		public static File getCameraTmpFile() {
			return new File(CameraHistoryUtil.getCameraHistoryDirectory(), "tmp.jpeg");
		}

		/**
		 * Returns false at once when the image is missing or cannot be moved. Otherwise the
		 * returned Single draws and writes on an io thread when subscribed, then emits true.
		 */
		public static Single<Boolean> saveHistory(int userId, long timestamp, File imgFile, Language origLang, Language transLang,
													String result, List<String> lines, List<List<Point>> linePositions,
													String transResult, List<String> lineTransResults) {
			if (imgFile == null || !imgFile.exists()) {
				return Single.just(false);
			}

			File origImgFile = getCameraOrigImageFile(timestamp, userId);
			// The move happens here on the caller's thread, before and regardless of any
			// subscription.
			if (!imgFile.renameTo(origImgFile)) {
				return Single.just(false);
			}

			return Single.<Boolean>create(emitter -> {
				Bitmap origBmp = BitmapFactory.decodeFile(origImgFile.getPath());
				// The overlay takes the decoded original's pixel size, so line positions match the
				// photo's coordinates.
				Bitmap transBmp = drawTransBitmap(origBmp.getWidth(), origBmp.getHeight(), lineTransResults, linePositions);
				FileOutputStream fos = new FileOutputStream(getCameraTransImageFile(timestamp, userId));
				// PNG keeps the overlay's transparency; the quality argument has no effect for
				// PNG.
				transBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				origBmp.recycle();
				transBmp.recycle();
				fos.close();

				fos = new FileOutputStream(getCameraTransTextFile(timestamp, userId));
				CameraHistoryItem item = new CameraHistoryItem();
				item.userId = userId;
				item.timestamp = timestamp;
				item.origLang = origLang.name();
				item.transLang = transLang.name();
				item.result = result;
				item.lines = lines;
				item.linePositions = linePositions;
				item.transResult = transResult;
				item.lineTransResults = lineTransResults;
				// The text file holds item.toString(); loadCameraHistory parses it with BaseBean's
				// Gson, so the two formats must stay compatible.
				fos.write(item.toString().getBytes());
				fos.close();

				emitter.onSuccess(true);
			}).subscribeOn(Schedulers.io());
		}

		// Sorts the four corners by position and returns them in drawing order, picking the
		// orientation from which pair of opposite edge midpoints lies farther apart.
		private static List<Point> normalizePoints(List<Point> pts) {
			// Works on a copy, so the caller's list keeps its order; the Point objects themselves
			// are shared.
			List<Point> positions = new ArrayList<>(pts);
			Collections.sort(positions, (o1, o2) -> o1.y - o2.y);

			// After sorting by y, the two highest points form the top pair; the one with smaller x
			// (smaller y on ties) becomes leftTop.
			Point leftTop = positions.get(0).x < positions.get(1).x || (positions.get(0).x == positions.get(1).x && positions.get(0).y < positions.get(1).y) ?
				positions.get(0) : positions.get(1);
			Point rightTop = leftTop == positions.get(0) ? positions.get(1) : positions.get(0);
			// In the bottom pair, the point with smaller x is stored as rightBottom and the other
			// as leftBottom.
			Point rightBottom = positions.get(2).x < positions.get(3).x || (positions.get(2).x == positions.get(3).x && positions.get(2).y < positions.get(3).y) ?
				positions.get(2) : positions.get(3);
			Point leftBottom = rightBottom == positions.get(2) ? positions.get(3) : positions.get(2);

			positions.clear();
			Point p1 = new Point((leftTop.x + rightBottom.x) / 2, (leftTop.y + rightBottom.y) / 2);
			Point p2 = new Point((leftTop.x + rightTop.x) / 2, (leftTop.y + rightTop.y) / 2);
			Point p3 = new Point((leftBottom.x + rightTop.x) / 2, (leftBottom.y + rightTop.y) / 2);
			Point p4 = new Point((leftBottom.x + rightBottom.x) / 2, (leftBottom.y + rightBottom.y) / 2);

			// p1 and p3 are the midpoints of the left and right sides, and p2 and p4 of the top
			// and bottom. So h1 is the squared horizontal span and h2 the squared vertical span.
			// Example: corners (0,0), (100,10), (98,40), (2,30) give h1 9704 and h2 900.
			int h1 = Math.abs(p3.x - p1.x) * Math.abs(p3.x - p1.x) + Math.abs(p3.y - p1.y) * Math.abs(p3.y - p1.y);
			int h2 = Math.abs(p4.x - p2.x) * Math.abs(p4.x - p2.x) + Math.abs(p4.y - p2.y) * Math.abs(p4.y - p2.y);

			positions.clear();

			// Wider than tall: output runs clockwise from the top-left corner, giving (0,0),
			// (100,10), (98,40), (2,30) for the example above.
			if (h1 > h2) {
				positions.add(leftTop);
				positions.add(rightTop);
				positions.add(leftBottom);
				positions.add(rightBottom);
			} else if (p2.x > p4.x) {
				positions.add(rightBottom);
				positions.add(leftTop);
				positions.add(rightTop);
				positions.add(leftBottom);
			} else {
				// Otherwise output starts at the top-right corner and runs clockwise down the
				// right side. Example: an upright 20 by 100 box at the origin yields (20,0),
				// (20,100), (0,100), (0,0), and calculate then measures width 100 and height 20.
				positions.add(rightTop);
				positions.add(leftBottom);
				positions.add(rightBottom);
				positions.add(leftTop);
			}

			return positions;
		}

		/**
		 * Emits this user's entries newest first by their stored timestamp. A missing directory
		 * gives an empty list, and any file that fails to parse or read is skipped silently.
		 */
		public static Single<List<CameraHistoryItem>> loadCameraHistory(int userId) {
			return Single.<List<CameraHistoryItem>>create(emitter -> {
				List<CameraHistoryItem> items = new ArrayList<>();
				File[] files = getCameraHistoryDirectory().listFiles();
				if (files == null) {
					emitter.onSuccess(items);
					return;
				}
				for (File f : files) {

					if (!f.getName().endsWith(CAMERA_ORIG_IMG_TAIL)) continue;
					try {
						// The name without its suffix splits into the date and, when present, the
						// user id. A name with no id part, or with an id that is not a number, is
						// treated as belonging to user 0.
						String[] itemStr = f.getName().substring(0, f.getName().length() - CAMERA_ORIG_IMG_TAIL.length()).split("-");
						if (itemStr.length == 1) {
							if (userId != 0) {
								continue;
							}
						} else {
							try {
								if (userId != Integer.parseInt(itemStr[1])) {
									continue;
								}
							} catch (Exception e) {
								if (userId != 0) {
									continue;
								}
							}
						}
						String timeName = itemStr[0];
						Date date;
						synchronized (sdf) {
							date = sdf.parse(timeName);
						}
						if (date == null) {
							continue;
						}
						long time = date.getTime();
						// Companion names are rebuilt from the parsed time and the requested
						// userId; an entry is listed only when both files exist.
						File transImageFile = getCameraTransImageFile(time, userId);
						File transTextFile = getCameraTransTextFile(time, userId);
						if (transImageFile.exists() && transTextFile.exists()) {
							StringBuilder sb = new StringBuilder();
							BufferedReader br = new BufferedReader(new FileReader(getCameraTransTextFile(time, userId)));
							String line;
							// Lines are joined without separators before the whole text is parsed
							// as JSON.
							while ((line = br.readLine()) != null) {
								sb.append(line);
							}
							CameraHistoryItem hisItem = BaseBean.getGson().fromJson(sb.toString(), CameraHistoryItem.class);
							items.add(hisItem);
							br.close();
						}
					} catch (Exception e) {

					}
				}
				Collections.sort(items, (o1, o2) -> Long.compare(o2.timestamp, o1.timestamp));
				emitter.onSuccess(items);
			}).subscribeOn(Schedulers.io());
		}
	}
