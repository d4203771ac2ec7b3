/*
 * Receives camera live-view and video frames over one shared UDP socket on a background thread,
 * decodes them to Bitmaps and pushes them to the registered listener. All state is static, and
 * createSocket must run before startReceivingPackets so the socket and the 512 KiB receive buffer
 * exist. A packet whose bytes 3 and 4 are spaces carries a length prefix and a JSON header. A
 * frame small enough for one packet is decoded at once; larger ones go to FrameManager, which
 * collects the blocks per frame number and delivers the frame when all have arrived. A packet
 * without that header is treated as one whole image.
 */
package com.selvetro.joopic.controller.support;

import android.graphics.Bitmap;
import android.util.Log;

import com.selvetro.joopic.DecodeYUV;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.controller.impl.bean.MyJSONObject;
import com.selvetro.joopic.controller.listeners.ActionListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//取景器数据和视频流
public class LiveViewRecvUdpModule {

	public static final int TYPE_LIVEVIEW = 1;//取景器数据
	public static final int TYPE_VIDEO = 2;//视频流

	public static final int VIDEO_YUV = 101;//视频流协议用的是yuv编码
	public static final int VIDEO_JPEG = 102;//视频流协议用的是jpeg编码

	private static MyLogger log = MyLogger.getLogger(LiveViewRecvUdpModule.class.getSimpleName());
	/**
	 * Decode target size; zero until setDesSize is called, and read by getBitmap on the receiver
	 * thread.
	 */
	private static int mWidth, mHeight;  //图片解码的目标大小
	/**
	 * Volatile so the receiver thread sees stopReceivingPackets, though the loop only checks it
	 * after the blocking receive returns.
	 */
	private static volatile boolean mRunning = false;
	private static DatagramSocket mClient;

	private static ActionListener.OnLiveViewListener mLiveViewListener;

	/**
	 * One buffer serves every datagram, so each receive overwrites the previous packet's bytes;
	 * payloads are copied out before the next receive.
	 */
	private static byte[] mRecvBuf;

	private static int sWindowWidth;
	private static boolean zoomEnabled;//是否只解码图片的局部区域

	public static void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	/**
	 * Calling this again keeps any existing socket and buffer; the socket binds to a system-chosen
	 * local port.
	 */
	public static void createSocket() throws SocketException {
		sWindowWidth = ResourceUtil.getWindowWidth();
		if (mClient == null) {
			mClient = new DatagramSocket();
		}
		if (mRecvBuf == null) {
			mRecvBuf = new byte[512 * 1024];
		}
	}

	/**
	 * Also drops the buffer, so the receiver loop sees null and goes through its reinitialisation
	 * path.
	 */
	public static void closeSocket() {
		if (mClient != null) {
			mClient.close();
			mClient = null;
			mRecvBuf = null;
			System.gc();
		}
	}


	/**
	 * Each send runs on its own thread so the caller never blocks on the network; the string is
	 * encoded with the platform default charset, and send failures are only printed.
	 */
	public static void send(final String msg, final InetAddress destIp, final int destPort) {
		if (mClient != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] bytes = msg.getBytes();
					DatagramPacket sendPacket = new DatagramPacket(bytes, bytes.length, destIp, destPort);
					try {
						log.d("send msg to :" + destIp.getHostAddress() + ":" + destPort);
						mClient.send(sendPacket);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	public static void stopReceivingPackets() {
		mRunning = false;
	}

	/**
	 * The synchronized method plus the mRunning guard keep a second call from starting another
	 * receiver thread while one is running.
	 */
	public static synchronized void startReceivingPackets() {
		if (!mRunning) {
			mRunning = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						DatagramPacket recvPacket= null;
						if(mRecvBuf!=null){
							recvPacket = new DatagramPacket(mRecvBuf, mRecvBuf.length);
						}
						while (mRunning) {
							try {
							// If the socket or buffer is missing, it is rebuilt and the loop
							// retries instead of calling receive on null.
							if(mRecvBuf==null||mClient==null){
								//socket初始化失败
								log.e("socket init failed!!!");
								closeSocket();
								createSocket();
								continue;
							}
							if(recvPacket==null){
								recvPacket = new DatagramPacket(mRecvBuf, mRecvBuf.length);
							}
							mClient.receive(recvPacket);
							// getData returns the whole shared buffer, so data.length is always
							// the buffer size and bytes past getLength are stale. Two spaces at
							// bytes 3 and 4 mark a header: the first five bytes are a space-padded
							// decimal header length. For example, "120  " gives 120, so the JSON
							// occupies bytes 5 to 119 and the payload starts at 120.
							byte[] data = recvPacket.getData();
							//解析帧信息
							if (data[3] == 0x20 && data[4] == 0x20) {
								//带取景头信息
								int headCnt; //头信息长度
								try {
									headCnt = Integer.parseInt(new String(data, 0, 5).trim());
								} catch (NumberFormatException e) {
									log.e("invalid head length");
									continue;
								}
								// The header length must cover the five-byte prefix and fit inside
								// this datagram; otherwise the packet is skipped.
								if (headCnt < 5 || headCnt > recvPacket.getLength()) {
									log.e("invalid head length:" + headCnt);
									continue;
								}
								String in = new String(data, 5, headCnt - 5);
								log.i("取景头信息:" + in + ";" + recvPacket.getLength());

								JSONTokener jsonParser = new JSONTokener(in);
								// getInt throws JSONException when a key is missing, and the catch
								// at the end of the loop body skips the packet.
								JSONObject json = new MyJSONObject((JSONObject) jsonParser.nextValue());
								int video = json.getInt("video");
								int jpeg = json.getInt("jpeg");
								int total = json.getInt("total");
								int blockSize = json.getInt("blocksize");
								// Live-view data always goes through the fragment path, even when
								// count is 1.
								if (video != 1) {
									//取景
									log.i("实时取景...");
									int count = json.getInt("count");
									int index = json.getInt("index");
									if (!isValidFrame(total, blockSize, count, index, data.length)) {
										log.e("invalid frame header");
										continue;
									}
									// The Frame built here describes only this packet;
									// FrameManager keeps it as the cache entry only if its frame
									// number is new.
									Frame frame = new Frame(json.getInt("frame"), blockSize, total, count, index);
									FrameManager.addPacket(frame, data, headCnt, recvPacket.getLength() - headCnt, TYPE_LIVEVIEW, -1);
								} else {
									if (jpeg == 1) {
										//视频流--jpeg
										log.e("视频流--->jpeg...");
										Bitmap map = null;
										// A frame no larger than one block arrives whole in this
										// packet; total must still fit in the received payload.
										if (total <= blockSize) {
											if (total < 0 || total > recvPacket.getLength() - headCnt) {
												log.e("invalid frame size:" + total);
												continue;
											}
											if (mLiveViewListener != null) {
												byte[] totals = new byte[total];
												System.arraycopy(data, headCnt, totals, 0, total);
												map = getBitmap(totals, total);
												mLiveViewListener.onLiveViewPushedFrame(map, totals, VIDEO_JPEG);
											}
										} else {
											//需要分片
											int count = json.getInt("count");
											int index = json.getInt("index");
											if (!isValidFrame(total, blockSize, count, index, data.length)) {
												log.e("invalid frame header");
												continue;
											}
											Frame frame = new Frame(json.getInt("frame"), blockSize, total, count, index);
											FrameManager.addPacket(frame, data, headCnt, recvPacket.getLength() - headCnt, TYPE_VIDEO, VIDEO_JPEG);
										}
									} else if (jpeg == 0) {
										//视频流--yuv
										log.e("视频流--->yuv...");
										if (total <= blockSize) {
											if (total < 0 || total > recvPacket.getLength() - headCnt) {
												log.e("invalid frame size:" + total);
												continue;
											}
											if (mLiveViewListener != null) {
												byte[] totals = new byte[total];
												System.arraycopy(data, headCnt, totals, 0, total);
												Bitmap map = getBitmap(totals, total);
												mLiveViewListener.onLiveViewPushedFrame(map, totals, VIDEO_YUV);
											}
										} else {
											//需要分片
											int count = json.getInt("count");
											int index = json.getInt("index");
											if (!isValidFrame(total, blockSize, count, index, data.length)) {
												log.e("invalid frame header");
												continue;
											}
											Frame frame = new Frame(json.getInt("frame"), blockSize, total, count, index);
											FrameManager.addPacket(frame, data, headCnt, recvPacket.getLength() - headCnt, TYPE_VIDEO, VIDEO_YUV);
										}
									}
								}
							} else {
								//没有头信息, 整包即为一帧图片
								byte[] imageBuf = new byte[recvPacket.getLength() + 1];
								System.arraycopy(data, 0, imageBuf, 0, recvPacket.getLength());

								if (mLiveViewListener == null) {
									continue;
								}
								Bitmap map = getBitmap(imageBuf, recvPacket.getLength());
								mLiveViewListener.onLiveViewPushedFrame(map, imageBuf, 1);
							}
							} catch (JSONException e) {
								log.e("invalid frame header");
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	//分片信息必须与每包大小、包数以及标志位数一致
	private static boolean isValidFrame(int total, int blockSize, int count, int index, int maxBlockSize) {
		// count stays below 32 because each block index is a bit in Frame's int flags. The product
		// is computed in long to avoid overflow. For example, total 3000 with blockSize 1024 needs
		// count 3, since 1024 × 3 = 3072 ≥ 3000, while count 2 gives only 2048 and fails.
		return total >= 0 && blockSize > 0 && blockSize <= maxBlockSize
				&& count >= 1 && count < Integer.SIZE
				&& index >= 1 && index <= count
				&& (long) total <= (long) blockSize * count;
	}

	/**
	 * With zoom enabled, fixed region arguments go to the partial decoder instead of decoding the
	 * whole image.
	 */
	private static Bitmap getBitmap(byte[] imageBuf, int length) {
		Bitmap map = null;
		//按目标尺寸解码图片
		if (!zoomEnabled) {//解码整张图
			map = ImageUtil.decodeSampledBitmapFromMem(imageBuf, 0, length, mWidth, mHeight);
		} else {
			map = ImageUtil.decodeSampledBitmapPartFromMem(imageBuf, 0, length, mWidth, mHeight, 200, 200, 700, 700);
		}
		return map;
	}

	public static void setLiveViewListener(ActionListener.OnLiveViewListener listener) {
		mLiveViewListener = listener;
	}

	/**
	 * Not synchronized; the receiver thread picks up new values on its next decode.
	 */
	public static void setDesSize(int w, int h) {
		mWidth = w;
		mHeight = h;
	}

	//帧信息
	public static class Frame {
		/**
		 * totalSize adds 2048 spare bytes to the announced size; for example, total 3000 gives a
		 * 5048-byte buffer, allocated by addPacket.
		 */
		public Frame(int idx, int size, int total, int count, int index) {
			this.count = count;
			blockSize = size;
			frameIndex = idx;
			totalSize = total + 512 * 4;
			this.index = index;
		}

		/**
		 * 1-based, and used directly as the bit number in flags, so bit 0 is never set.
		 */
		int index; //data包的索引, 1...
		int frameIndex; //帧序号
		int blockSize; //每个包的大小
		int count; //总共多少块
		int totalSize; //总的长度(有可能比实际的大, 有一部分是对齐字节)
		byte[] frameData; //帧数据缓冲区, size >= totalSize
		int flags = 0; //数据校验标志, 1表示相应位置的包已经收到

		/**
		 * Java masks int shift counts to five bits, so n must stay below 32 for each index to map
		 * to its own bit.
		 */
		public void setBit(int n) {
			flags = flags | (1 << n);
		}

		public void clearBit(int n) {
			flags = flags & (~(1 << n));
		}

		public boolean testBit(int n) {
			return (flags & (1 << n)) != 0;
		}

	}

	//分片管理
	public static class FrameManager {

		static ArrayList<Frame> frameList = new ArrayList<Frame>();

		/**
		 * For a new frame number, the incoming Frame itself becomes the cached entry and gets its
		 * buffer. Each later packet only marks its bit and copies its data to offset blockSize ×
		 * (index − 1). For example, with blockSize 1024, index 3 lands at 2048; a 952-byte tail
		 * then ends at 3000, within 5048.
		 */
		public synchronized static void addPacket(Frame frame, byte[] data, int offset, int length, int type, int videoType) {
			//把此包作为新的帧放入缓存
			if (!hasFrame(frame.frameIndex)) {
				frame.frameData = new byte[frame.totalSize];
				frameList.add(frame);
			}
			for (Frame f : frameList) {
				if (f.frameIndex == frame.frameIndex) {
					//当前包已经收到
					if (f.testBit(frame.index)) {
						break;
					} else {
						f.setBit(frame.index);
						//data不应该越界, 做一下判断
						if (f.blockSize * (frame.index - 1) + length > f.totalSize) {
							log.e("invalid frame, received size is not compatible");
							return;
						}
						System.arraycopy(data, offset, f.frameData, f.blockSize * (frame.index - 1), length);
						if (checkWholeFrame(f)) {
							//取完整的分片
							if (mLiveViewListener != null) {
								switch (type) {
									case TYPE_LIVEVIEW:
										// The whole buffer, including the spare bytes, is handed
										// to the decoder.
										Bitmap map = getBitmap(f.frameData, f.totalSize);
										mLiveViewListener.onLiveViewPushedFrame(map, f.frameData, 1);
										break;

									case TYPE_VIDEO:
										switch (videoType) {
											case VIDEO_JPEG:
												//得到一个适合手机的小图
												map = getBitmap(f.frameData, f.totalSize);
												mLiveViewListener.onLiveViewPushedFrame(map, f.frameData, VIDEO_JPEG);
												break;
											case VIDEO_YUV:
												//yuv视频流的宽度在第5,6字节, 高度在第9,10字节, 图像数据从第32字节开始
												byte[] array = f.frameData;
												byte[] yuvData = new byte[array.length - 32];
												// Width and height are little-endian pairs whose
												// high byte is not masked. For example, bytes 0x80
												// and 0x02 give 128 + 512 = 640, while a high byte
												// of 0x80 or more makes the value negative, and the
												// check below rejects it.
												int x = (array[4] & 0xff) + array[5] * 256;
												int y = (array[8] & 0xff) + array[9] * 256;

												log.e("fifth:" + (array[4] & 0xff) + ";6th:" + array[5] * 256 + ";9th:" + (array[8] & 0xff) + ";10th:" + array[9] * 256);

												Log.e("YUV视频流分辨率", "宽*高:" + x + "*" + y);

												System.arraycopy(array, 32, yuvData, 0, yuvData.length);

												// UYVY needs two bytes per pixel, so 640 × 480
												// requires at least 614400 bytes after the 32-byte
												// header.
												if (x <= 0 || y <= 0 || yuvData.length < (long) x * y * 2) {
													break;
												}

												int[] colors = DecodeYUV.UYVYToRGB(yuvData, x, y);
												Bitmap map4 = Bitmap.createBitmap(colors, x, y, Bitmap.Config.RGB_565);
												if (mLiveViewListener != null) {
													mLiveViewListener.onLiveViewPushedFrame(map4, null, VIDEO_YUV);
												}
												break;
										}
										break;
								}
								// Removes this frame and every lower-numbered one; a late packet
								// for a removed number starts a new entry.
								removeBelow(f.frameIndex);
							}

						} else {
							return;
						}
					}
					break;
				}
			}
		}

		private static boolean hasFrame(int frameIndex) {
			for (Frame f : frameList) {
				if (f.frameIndex == frameIndex) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Iterating backwards keeps remove(i) from shifting entries not yet visited.
		 */
		private static void removeBelow(int frameIndex) {
			for (int i = frameList.size() - 1; i >= 0; --i) {
				Frame frame = frameList.get(i);
				if (frame.frameIndex <= frameIndex) {
					frameList.remove(i);
				}
			}
		}

		private static boolean checkWholeFrame(Frame f) {
			boolean ret = true;
			// Only bits 1 to count matter.
			for (int i = 1; i <= f.count; ++i) {
				if (!f.testBit(i)) {
					ret = false;
					break;
				}
			}
			return ret;
		}

		/**
		 * Releases every frame buffer and empties the cache.
		 */
		public static void clear() {
			for (Frame frame : frameList) {
				frame.frameData = null;
			}
			frameList.clear();
			System.gc();
		}

	}

}
