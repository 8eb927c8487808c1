package com.valrorio.app.bbc.music.impl1;

/**
 * State enums for the impl1 player; Prepared and PlayMode are never set here.
 */
public class States {
	
	public enum PlayerState{
		Init,
		Prepared,					// 准备好
		Playing,					// 播放
		Paused,						// 暂停
		Stoped,						// 停止
		Error						// 错误
	}
	
	public enum ServiceState{
		Running,					// 服务运行
		Stoped,
	}
	
	public enum PlayMode{
		
		RepeatAll,					// 循环全部
		RepeatSingle,				// 循环单曲
		
		Single,						// 单曲播放
		Ordered,					// 顺序播放
		
		Random						// 随机播放
	}
}
