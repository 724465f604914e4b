// Stand-in for the ANT+ library org.cowboycoders.ant (JFormica, not on Maven Central): an ANT
// channel, with only the members WeightScale uses. Opened with ANT+ frequency 57 and device type
// 119 (or 0, any), it pairs with the stand-in scale stub.ant.BalancaAnt, whose pages go to the
// registered listeners and which receives what is sent on the channel.
package org.cowboycoders.ant;

import java.util.ArrayList;
import java.util.List;

import org.cowboycoders.ant.events.BroadcastListener;
import org.cowboycoders.ant.messages.ChannelType;
import org.cowboycoders.ant.messages.data.BroadcastDataMessage;

import stub.ant.BalancaAnt;

public class Channel {

	private final int number;
	private final BalancaAnt balanca;
	private final List<BroadcastListener<BroadcastDataMessage>> listeners = new ArrayList<>();
	private String name;
	private int deviceType;
	private int frequency;
	private int period = 8192;

	Channel(int number, BalancaAnt balanca) {
		this.number = number;
		this.balanca = balanca;
	}

	public int getNumber() {
		return number;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void assign(NetworkKey key, ChannelType type) {
	}

	@SuppressWarnings("unchecked")
	public <V> void registerRxListener(BroadcastListener<V> listener, Class<V> clazz) {
		if (clazz == BroadcastDataMessage.class) {
			listeners.add((BroadcastListener<BroadcastDataMessage>) listener);
		}
	}

	public void setId(int deviceNumber, int deviceType, int transmissionType, boolean pairing) {
		this.deviceType = deviceType;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public void setSearchTimeout(int timeout) {
	}

	public void open() {
		if (frequency == 57 && (deviceType == BalancaAnt.TIPO_DISPOSITIVO || deviceType == 0)) {
			balanca.iniciar(period, dados -> {
				BroadcastDataMessage message = new BroadcastDataMessage(number);
				message.setData(dados);
				for (BroadcastListener<BroadcastDataMessage> listener : listeners) {
					listener.receiveMessage(message);
				}
			});
		}
	}

	public void close() {
		balanca.parar();
	}

	public void unassign() {
	}

	public void send(BroadcastDataMessage message) {
		balanca.receber(message.getUnsignedData());
	}
}
