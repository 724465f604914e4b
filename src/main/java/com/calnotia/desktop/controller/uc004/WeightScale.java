/*
 * Runs one ANT+ USB session with a body-composition scale and returns what it measured. scan opens
 * a slave channel on the stick and registers the inner BroadcastMessageListener on it. It then
 * polls in three timed phases: scale seen, profile accepted, and data received. The listener
 * decodes each broadcast page, answers the scale's profile request with the Perfil values, fills
 * medidas and sets the boolean flags that those loops wait on. setCancelRequest can end any phase
 * early, and scan resets all of this shared state when it starts.
 */
package com.calnotia.desktop.controller.uc004;

import com.calnotia.desktop.model.utils.Alert;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.cowboycoders.ant.Channel;
import org.cowboycoders.ant.NetworkKey;
import org.cowboycoders.ant.Node;
import org.cowboycoders.ant.events.BroadcastListener;
import org.cowboycoders.ant.interfaces.AntCommunicationException;
import org.cowboycoders.ant.interfaces.AntDeviceId;
import org.cowboycoders.ant.interfaces.AntTransceiver;
import org.cowboycoders.ant.messages.ChannelType;
import org.cowboycoders.ant.messages.SlaveChannelType;
import org.cowboycoders.ant.messages.data.BroadcastDataMessage;

public class WeightScale {
    
    private final int SCALES_CHANNEL_PERIOD = 8192;
    private final int ANTPLUS_CHANNEL_FREQ = 57;
    private final boolean SCALES_PAIRING_FLAG = false;
    private final int SCALES_TRANSMISSION_TYPE = 0;
    private final int SCALES_DEVICE_TYPE = 119;
    private final int SCALES_DEVICE_ID = 0;
    private final int[] NETWORK_KEY = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        
    /**
     * Sentinel weight values in page 1 that are never stored: a raw weight of 65535 or 65534
     * leaves pesoRecebido false, so the listener keeps waiting for a real reading.
     */
    private final int MEASUREMENT_FAILED = 65535;
    private final int COMPUTING_IDLE = 65534;
    
    private WeightScale.Perfil perfil;
    /**
     * Filled by the listener under fixed keys: peso, porcentagemGordura, porcentagemAgua,
     * massaMuscular, taxaFisica, massaOssea, taxaGorduraVisceral and idadeMetabolica. scan returns
     * it as the first element of its result.
     */
    private Map<String, Double> medidas;
    private Channel channel;
    
    /**
     * Written by the listener and read by the polling loops in scan, which never write them
     * between the reset at its start and its return.
     */
    private boolean dadosColetados = false;
    private boolean balancaEncerrouEnvio = false;
    private boolean balancaEncontrada = false;
    private boolean pesoRecebido = false;
    private boolean grupo1Recebido = false;
    private boolean grupo2Recebido = false;
    private boolean grupo3Recebido = false;
    private boolean grupo4Recebido = false;
    private boolean perfilEnviado = false;
    private boolean cancelRequest = false;
    
    /**
     * Receives every BroadcastDataMessage on the channel and turns it into flag changes, entries
     * in medidas and, when the scale asks, one outgoing profile page.
     */
    private class BroadcastMessageListener implements BroadcastListener<BroadcastDataMessage> {

        public BroadcastMessageListener() {}

        /**
         * The page number in byte 0 picks the decoding branch. Multi-byte fields are
         * little-endian, so each value is rebuilt as MSB shifted left by 8 plus LSB. Any message
         * at all counts as the scale being found.
         */
        @Override
        public void receiveMessage(BroadcastDataMessage message) {
            
            // Balança ligada
            if (!balancaEncontrada) {
                balancaEncontrada = true;
            }

            // Todos os dados foram recebidos
            if (pesoRecebido && grupo1Recebido 
                && grupo2Recebido && grupo3Recebido 
                && grupo4Recebido) {
                
                // Set only by the first message that arrives after all five groups are stored, not
                // by the message that completes them. From then on every message returns here
                // without being decoded.
                dadosColetados = true;
                Alert.updateCustomMessage("Dados recebidos com sucesso!");
                
                return;
            }

            // Pegamos os dados convertendo valores de -128-127 para 0-255 
            int[] data = message.getUnsignedData();

            // Número da página: primeiro byte
            int pagina = data[0];

            switch (pagina) {
                case 0:     // Balança informa que acabou o envio de dados
                    balancaEncerrouEnvio = true;
                    Alert.updateCustomMessage("Balança encerrou o envio de dados.");
                    break;
                case 1:
                    int userProfileIdentificationLsb = data[1];
                    int userProfileIdentificationMsb = data[2];
                    int capabilities = data[3];
                    int pesoLsb = data[6];
                    int pesoMsb = data[7];

                    // Example: LSB 0xFF and MSB 0xFF give 65535, the value the branch below treats
                    // as "no profile selected".
                    int userProfileIdentification = (userProfileIdentificationMsb << 8) + userProfileIdentificationLsb;
                    int peso = (pesoMsb << 8) + pesoLsb;
                    
                    // Bit 0 and bit 1 of the capabilities byte, read with getBit below.
                    int userProfileSelected = getBit(capabilities,0);
                    int userProfileExchange = getBit(capabilities,1);
  
                    // The profile is sent again on every page 1 that still shows no profile
                    // selected and exchange requested. Once the scale reports any identification
                    // other than 65535, the profile counts as delivered and the second wait loop
                    // in scan ends.
                    if (userProfileIdentification == 65535 && userProfileSelected == 0 && userProfileExchange == 1) {
                        sendUserProfile(capabilities);
                    
                    } else if (userProfileIdentification != 65535 && !perfilEnviado) {
                        perfilEnviado = true;
                    }
            
                    // Only the first valid weight is kept. Example: LSB 0x20 (32) and MSB 0x1C
                    // (28) give 28 * 256 + 32 = 7200, stored as 72.0.
                    if (!pesoRecebido && peso != MEASUREMENT_FAILED && peso != COMPUTING_IDLE) {
                        medidas.put("peso", new Double(peso / 100.00));
                        pesoRecebido = true;
                        Alert.updateCustomMessage("Peso recebido! \nAguardando cálculos de composição corporal...");
                    }

                    break;
                case 80:
                    // Não é utilizado neste projeto
                    break;

                case 81:
                    // Não é utilizado neste projeto
                    break;

                case 241:   // Medições de composição corporal

                    int indicador = data[1];

                    // An indicator of 255 makes the page carry nothing to store, so the listener
                    // returns before reading the value bytes.
                    if (indicador == 255) {
                        return;
                    }

                    int id1 = data[2];
                    int value1Lsb = data[3];
                    int value1Msb = data[4];
                    int value2Lsb = data[6];
                    int value2Msb = data[7];

                    // Both values are unsigned 16-bit, 0 to 65535. Which divisor applies depends
                    // on the id in byte 2.
                    int value1 = (value1Msb << 8) + value1Lsb;
                    int value2 = (value2Msb << 8) + value2Lsb;

                    // Percentual de gordura e de água
                    if (id1 == 0xA2 && !grupo1Recebido) {
                        // Example: a raw value1 of 2150 becomes 21.5 percent fat.
                        medidas.put("porcentagemGordura", value1 / 100.00);
                        medidas.put("porcentagemAgua", value2 / 100.00);
                        grupo1Recebido = true;
                    
                    // Massa muscular e taxa física
                    } else if (id1 == 0xA3 && !grupo2Recebido) {
                        // Divided by 1000 instead of 100: a raw 32500 becomes 32.5.
                        medidas.put("massaMuscular", value1 / 1000.00);
                        medidas.put("taxaFisica", new Double(value2));
                        grupo2Recebido = true;
                        
                    // Massa óssea e taxa de gordura visceral
                    } else if (id1 == 0xA9 && !grupo3Recebido) {
                        medidas.put("massaOssea", value1 / 1000.00);
                        medidas.put("taxaGorduraVisceral", value2 / 1000.00);
                        grupo3Recebido = true;
                        
                    // Idade metabólica
                    } else if (id1 == 0xD4 && !grupo4Recebido) {
                        // Only value2 is used for this id; value1 is ignored.
                        medidas.put("idadeMetabolica", new Double(value2));
                        grupo4Recebido = true;
                    }

                    break;
                default:
                    break;
            }

        }
        
        /**
         * Builds the 8-byte profile page from the scale's own capabilities byte and the Perfil
         * given to scan, then sends it as a broadcast on the same channel.
         */
        private void sendUserProfile(int capabilities) {
            BroadcastDataMessage message = new BroadcastDataMessage(channel.getNumber());
            byte[] b = new byte[8];
            b[0] = 0x3a;  // Página de perfil enviada para a balança
            b[1] = (byte)0xFF;
            b[2] = (byte)0x00;
            
            // Example: capabilities 0x82 loses bit 7 (0x02), keeps bit 3 clear (0x02) and gains
            // bit 4, giving 0x12.
            int perfilAccessLevels = setBit(capabilities, 7, false);
            perfilAccessLevels = setBit(perfilAccessLevels, 3, false);
            perfilAccessLevels = setBit(perfilAccessLevels, 4, true);
            
            b[3] = (byte)perfilAccessLevels;
            b[4] = (byte)0xff;
            
            // bit mais significativo indica o sexo do perfil. 1 indica sexo masculino
            b[5] = (byte)setBit(perfil.getIdade(), 7, perfil.getSexo().equals("M"));
            // The cast keeps only the low 8 bits of altura, so values from 0 to 255 pass through
            // unchanged.
            b[6] = (byte)perfil.getAltura();
            b[7] = (byte)0x00;

            message.setData(b);
            channel.send(message);
        }
        
        /**
        * Recebe um byte, a posição de um bit e retorna o valor
        * 
        * @param data
        * @param position
        */
       private int getBit(int data, int position) {
           // Example: data 0x02 and position 1 give (0x02 >> 1) & 1 = 1.
           return (data >> position) & 1;
       }
       
       /**
        * Recebe um byte, a posição de um bit e retorna o byte com
        * o valor atualizado
        * 
        * @param data
        * @param position
        * @param newBitValue
        */
       private int setBit(int data, int position, boolean newBitValue) {
           
           // Example: data 0x02, position 4, true gives 0x12. Passing false instead clears the bit
           // with an inverted mask.
           if(newBitValue) {
               return data | (1 << position);
           }
           
           return data & ~(1 << position);
       }

    }

    
    /**
     * Realiza toda a comunicação com a balança utilizando o dongle do ANT USB.
     * 
     * @return medidas, mensagem e status
     */
    public Object[] scan(WeightScale.Perfil perfil) {
        
        // scan stores the profile and a new measurement map, and resets the status flags,
        // so a second call on the same instance does not reuse the values left by the previous run.
        this.perfil = perfil;
        // A fresh map also means the map returned by an earlier call is not altered by this run.
        medidas = new HashMap<>();
        dadosColetados = false;
        balancaEncerrouEnvio = false;
        balancaEncontrada = false;
        pesoRecebido = false;
        grupo1Recebido = false;
        grupo2Recebido = false;
        grupo3Recebido = false;
        grupo4Recebido = false;
        perfilEnviado = false;
        cancelRequest = false;
        
        Node node = null;
        AntTransceiver antchip = null;
        
        try {
            // Each failure path in scan returns a three-element array: measurements (or null), a
            // message to show, and a status of "error", "alert" or "success".
            antchip = new AntTransceiver(AntDeviceId.ANTUSB_M, 0);
        } catch (org.cowboycoders.ant.interfaces.AntCommunicationException antEx) {
            antEx.printStackTrace();
            return new Object[]{null,"Conector Ant+ USB não encontrado.","error"};
        }
        
        try {
            // Inicializa a ANT plus usb-m network
            node = new Node(antchip);
            // The node is started before it is reset, and both happen before a channel is
            // requested from it.
            node.start();
            node.reset();

            // Get a free channel
            channel = node.getFreeChannel();
            channel.setName("weightScaleProTreino");

            ChannelType channelType = new SlaveChannelType();

            channel.assign(new NetworkKey(NETWORK_KEY), channelType );
            // The listener is registered before open, so broadcasts that arrive right after the
            // channel opens are already decoded.
            channel.registerRxListener(new BroadcastMessageListener(), BroadcastDataMessage.class);
            // pair to any transmission type
            channel.setId(0,SCALES_DEVICE_TYPE,SCALES_DEVICE_ID,false);
            channel.setFrequency(57);
            channel.setPeriod(8192);
            channel.setSearchTimeout(0xFF);
            channel.open();
        } catch ( Exception e ) {
            e.printStackTrace();
            return new Object[]{null,"Erro ao iniciar Ant+ USB. Verifique os drivers.","error"};
        }
        
        // Verifica se a balança foi encontrada
        Alert.updateCustomMessage("Procurando balanças...");
        try {
            // Elapsed time is measured from this start point and rechecked after each 500 ms
            // sleep. Each phase can therefore overrun its limit by up to one sleep.
            Long tempoInicio = Calendar.getInstance().getTimeInMillis();
            Long timeout = Calendar.getInstance().getTimeInMillis() - tempoInicio;
            
            // Phase one waits up to 15 s for any broadcast. An interrupted sleep is swallowed and
            // the loop simply tests again.
            while (!balancaEncontrada && timeout < 15000 && !cancelRequest) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    
                }
                timeout = Calendar.getInstance().getTimeInMillis() - tempoInicio;
            }
            
            // Cancellation is tested before the not-found case, so a cancel that arrives during
            // the wait reports "Cancelado." even when no scale was seen.
            if (cancelRequest) {
                channel.close();
                channel.unassign();

                node.freeChannel(channel);
                node.stop();
                
                return new Object[]{null,"Cancelado.","alert"};
            }
            
            if (!balancaEncontrada) {
                channel.close();
                channel.unassign();

                node.freeChannel(channel);
                node.stop();
                return new Object[]{null,"Balança não encontrada. Ative a balança e tente novamente.","error"};
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new Object[]{null,"Erro ao procurar a balança. Verifique se a mesma está ligada.","error"};
        }
        
        // Verifica se o perfil foi enviado para a balança
        Alert.updateCustomMessage("Balança encontrada! \nEnviando perfil do aluno...");
        try {
            Long tempoInicio = Calendar.getInstance().getTimeInMillis();
            Long timeout = Calendar.getInstance().getTimeInMillis() - tempoInicio;
            // Phase two waits up to 15 s for perfilEnviado. That flag is set in the page 1 branch
            // once the scale reports a selected profile.
            while (!perfilEnviado && timeout < 15000 && !cancelRequest) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    
                }
                timeout = Calendar.getInstance().getTimeInMillis() - tempoInicio;
            }
            
            if (cancelRequest) {
                channel.close();
                channel.unassign();

                node.freeChannel(channel);
                node.stop();
                
                return new Object[]{null,"Cancelado.","alert"};
            }
            
            if (!perfilEnviado) {
                channel.close();
                channel.unassign();

                node.freeChannel(channel);
                node.stop();
                return new Object[]{null,"Balança não recebeu o perfil do aluno. Tente novamente.","error"};
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new Object[]{null,"Erro ao enviar o perfil para a balança.","error"};
        }

        // Verifica se todos os dados foram recebidos
        Alert.updateCustomMessage("Perfil enviado! \nAguarde a luz verde da balança piscar. \nSuba na balança e segure as alças..");
        try {
            Long tempoInicio = Calendar.getInstance().getTimeInMillis();
            Long timeout = Calendar.getInstance().getTimeInMillis() - tempoInicio;
            // Phase three allows 90 s, because the user must step on the scale. It also ends early
            // on page 0, when the scale announces it has stopped sending.
            while (!dadosColetados && !balancaEncerrouEnvio && timeout < 90000 && !cancelRequest) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    
                }
                timeout = Calendar.getInstance().getTimeInMillis() - tempoInicio;
            }
            
            // Close the Channel and unassign it
            channel.close();
            // The teardown runs before the outcome is chosen, so the cancelled, empty, partial and
            // complete results all release the channel and stop the node.
            channel.unassign();
            
            // Recycle it after freeing it.
            node.freeChannel(channel);
            node.stop();
            
            if (cancelRequest) {
                return new Object[]{null,"Cancelado.","alert"};
            }
            
            // A partial run still returns its map with status "alert". Null comes back only when
            // nothing at all was stored.
            if (!dadosColetados && medidas.size() == 0) {
                return new Object[]{null,"Balança não enviou os dados.","error"};
            }
            
            if (!dadosColetados) {
                return new Object[]{medidas,"Balança não enviou todos os dados.","alert"};
            }
            
            return new Object[]{medidas,"Dados recebidos com sucesso!","success"};
            
        } catch (Exception e) {
            e.printStackTrace();
            return new Object[]{null,"Falha ao receber os dados da balança.","error"};
        }
    }
    
    /**
     * Holds the values sendUserProfile packs into the profile page: altura goes in byte 6, idade
     * in the low bits of byte 5, and sexo decides bit 7 of byte 5.
     */
    public static class Perfil {
        private int altura;
        private int idade;
        private String sexo;

        public Perfil(int altura, int idade, String sexo) {
            this.altura = altura;
            this.idade = idade;
            this.sexo = sexo;
        }

        public int getAltura() {
            return altura;
        }

        public void setAltura(int altura) {
            this.altura = altura;
        }

        public int getIdade() {
            return idade;
        }

        public void setIdade(int idade) {
            this.idade = idade;
        }

        public String getSexo() {
            return sexo;
        }

        public void setSexo(String sexo) {
            this.sexo = sexo;
        }
    }

    /**
     * Reports whether a cancel has been requested during the current or last scan on this
     * instance.
     */
    public boolean isCancelRequest() {
        return cancelRequest;
    }

    /**
     * Polled by the wait loops in scan. Once set, it stays true on this instance until the next
     * scan starts, which clears it.
     */
    public void setCancelRequest(boolean cancelRequest) {
        this.cancelRequest = cancelRequest;
    }
}
