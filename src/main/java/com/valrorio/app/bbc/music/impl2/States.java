package com.valrorio.app.bbc.music.impl2;

/**
 * Mirrors MediaPlayer's lifecycle states so callers can check before acting.
 */
public class States {
	public enum PlayerState {
		Idle, 		// 创建了对象, 调用reset()方法
		Init, 		// 调用setDataSource()之类的方法.设置数据
		Preparing, 	// 异步准备中
		Prepared, 	// 准备好
		Started, 	// 播放中
		Paused, 	// 暂停
		Stoped, 	// 停止
		Completed, 	// 播放完成
		End, 		// 播放结束
		Error 		// 错误
	}

	public enum ServiceState {
		Running, // 服务运行
		Stoped,
	}

	public enum PlayMode {

		RepeatAll, // 循环全部
		RepeatSingle, // 循环单曲

		Single, // 单曲播放
		Ordered, // 顺序播放

		Random // 随机播放
	}
}
